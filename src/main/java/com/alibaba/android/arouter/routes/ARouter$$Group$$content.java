/*
 * Fills an ARouter route table for the "content" group, mapping three path strings to RouteMeta
 * entries for activity classes; the router passes in its shared map through loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elvitor.module.radio.ui.activity.CollectionActivity;
import com.elvitor.module.radio.ui.activity.DeclaimActivity;
import com.elvitor.module.radio.ui.activity.RadioHomeMvpActivity;

import java.util.Map;

public class ARouter$$Group$$content implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Keys keep mixed case while each RouteMeta stores a lower-cased path; putting an existing key
    // replaces its earlier entry.
    atlas.put("/content/main/CollectionActivity", RouteMeta.build(RouteType.ACTIVITY, CollectionActivity.class, "/content/main/collectionactivity", "content", null, -1, Integer.MIN_VALUE));
    atlas.put("/content/main/DeclaimActivity", RouteMeta.build(RouteType.ACTIVITY, DeclaimActivity.class, "/content/main/declaimactivity", "content", null, -1, Integer.MIN_VALUE));
    // The HomeActivity path resolves to RadioHomeMvpActivity, so key and class name differ.
    atlas.put("/content/main/HomeActivity", RouteMeta.build(RouteType.ACTIVITY, RadioHomeMvpActivity.class, "/content/main/homeactivity", "content", null, -1, Integer.MIN_VALUE));
  }
}
