package ru.galnozo.yaplakalcom.utils;

import android.content.Context;

import com.google.android.gms.tasks.Task;

import ru.galnozo.yaplakalcom.interfaces.base.BaseActivity;

/**
 * Each method returns at once and ignores its arguments, so calls have no effect.
 */
public final class ReviewComponent {

    public final void initManager(Context context) {
    }

    private final void handleReviewInfoResult(BaseActivity activity, Task task) {
    }

    private final void handleReviewFlowResult(Task task) {
    }

    public final void checkAndStartReview(BaseActivity activity) {
    }
}
