/*
 * Holds one province name, which can be changed after construction.
 */
package com.elmemex.base.bean

class City(var province: String)
