/*
 * Exposes entry points for in-app review that take a Context, an activity and Play services Task
 * results, but every method body here is empty, so calls do nothing.
 */
package ru.galnozo.yaplakalcom.utils;

import android.content.Context;

import com.google.android.gms.tasks.Task;

import ru.galnozo.yaplakalcom.interfaces.base.BaseActivity;

public final class ReviewComponent {

    public void initManager(Context context) {
    }

    private void handleReviewInfoResult(BaseActivity activity, Task task) {
    }

    private void handleReviewFlowResult(Task task) {
    }

    public void checkAndStartReview(BaseActivity activity) {
    }
}
