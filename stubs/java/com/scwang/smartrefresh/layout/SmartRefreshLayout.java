// Stand-in for SmartRefreshLayout 1.0.x: holds one list; asks for more once it is scrolled or dragged past its end.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private boolean enableLoadmore = true, loading;
    private OnLoadmoreListener listener;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView) ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (dy > 0) loadIfAtEnd();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) downY = e.getY();
        else if (e.getActionMasked() == MotionEvent.ACTION_MOVE
                && downY - e.getY() > ViewConfiguration.get(getContext()).getScaledTouchSlop()) loadIfAtEnd();
        return super.dispatchTouchEvent(e);
    }

    private void loadIfAtEnd() {
        View list = getChildAt(0);
        if (enableLoadmore && !loading && listener != null && list != null && !list.canScrollVertically(1)) {
            loading = true;
            listener.onLoadmore(this);
        }
    }

    /**
     * The argument is ignored here, so refresh is never switched; in the library it turns
     * pull-to-refresh on or off.
     */
    @Override
    public void setEnableRefresh(boolean enable) {
    }

    @Override
    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    @Override
    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        this.listener = listener;
    }

    @Override
    public void finishLoadmore() {
        // Only clears the busy flag; the library also closes its load-more footer.
        loading = false;
    }
}
