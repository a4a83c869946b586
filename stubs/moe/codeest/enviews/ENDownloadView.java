package moe.codeest.enviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ENViews download animation (moe.codeest:enviews, not served): its state only.
 */
public class ENDownloadView extends View {
    private int currentState;

    public ENDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentState() {
        return currentState;
    }

    public void start() {
        currentState = 1;
    }

    public void reset() {
        currentState = 0;
    }
}
