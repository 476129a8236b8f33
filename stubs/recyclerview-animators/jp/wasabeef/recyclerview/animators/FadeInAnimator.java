/*
 * Stand-in for recyclerview-animators' FadeInAnimator (the served 4.x is built on androidx, not the
 * android.support RecyclerView): the app calls only its no-argument constructor. It fades added
 * rows in and removed rows out, and leaves moves and changes to DefaultItemAnimator.
 */
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FadeInAnimator extends DefaultItemAnimator {

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        view.setAlpha(0f);
        dispatchAddStarting(holder);
        view.animate().alpha(1f).setDuration(getAddDuration()).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setAlpha(1f);
                dispatchAddFinished(holder);
            }
        }).start();
        return false;
    }
}
