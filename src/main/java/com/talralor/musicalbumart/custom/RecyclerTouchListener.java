/*
 * Feeds each touch that lands over a row to a GestureDetector and reports a finished tap to
 * ClickCallback.onClick with the row under that touch. A long press is reported from the
 * detector's own callback with the row under the press point. The listener only watches, so the
 * RecyclerView and its rows still get every event and scrolling keeps working. The detector and
 * the callback are set once in the constructor and serve both paths.
 */
package com.talralor.musicalbumart.custom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a tap on a row of a RecyclerView into ClickCallback.onClick and a long press into
 * onLongClick, each with the row's view and adapter position.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    public interface ClickCallback {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    private GestureDetector gestureDetector;
    private ClickCallback clickCallback;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes gestureDetector.onTouchEvent return true for the up event
                // of a tap, which is the signal onInterceptTouchEvent acts on.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && clickCallback != null) {
                    clickCallback.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // The detector is reached only after the row and callback checks pass, so it sees just the
        // events that land over a row.
        if (child != null && clickCallback != null && gestureDetector.onTouchEvent(e)) {
            clickCallback.onClick(child, rv.getChildAdapterPosition(child));
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
