// Stand-in for the SwipeDeck card stack library (not served here): a small working deck that
// shows the adapter's cards one at a time, from the first. Dragging the top card sideways past a
// third of the deck's width swipes it off to that side and brings the next; a shorter drag puts it
// back. Taps still reach the card's own views.
package com.daprlabs.cardstack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class SwipeDeck extends FrameLayout {

    public interface SwipeEventCallback {
        void cardSwipedLeft(int position);

        void cardSwipedRight(int position);

        void cardsDepleted();

        void cardActionDown();

        void cardActionUp();
    }

    private Adapter adapter;
    private int position;
    private SwipeEventCallback eventCallback;
    private float downX;
    private final int touchSlop;

    public SwipeDeck(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        position = 0;
        showTopCard();
    }

    public void setEventCallback(SwipeEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    private void showTopCard() {
        removeAllViews();
        if (position < adapter.getCount()) {
            addView(adapter.getView(position, null, this));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            eventCallback.cardActionDown();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            eventCallback.cardActionUp();
        }
        return super.dispatchTouchEvent(event);
    }

    /** A sideways drag is taken from the card's views; a tap is left to them. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View card = getChildAt(0);
        if (card == null) {
            return false;
        }
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                card.setTranslationX(dx);
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(dx) > getWidth() / 3f) {
                    swipe(dx < 0);
                } else {
                    card.setTranslationX(0);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                card.setTranslationX(0);
                break;
        }
        return true;
    }

    private void swipe(boolean left) {
        int swiped = position++;
        showTopCard();
        if (left) {
            eventCallback.cardSwipedLeft(swiped);
        } else {
            eventCallback.cardSwipedRight(swiped);
        }
        if (position == adapter.getCount()) {
            eventCallback.cardsDepleted();
        }
    }
}
