/*
 * Declares an activity with no behaviour beyond AppCompatActivity's own.
 */
package cn.feisu1229.youshengxiaoshuodaquan

import androidx.appcompat.app.AppCompatActivity

class NewsMainActivity : AppCompatActivity()
