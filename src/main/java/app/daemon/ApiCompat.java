/*
 * Gathers single calls to newer Android platform and androidx APIs into static methods, so callers
 * reach them through one class. Each method passes its arguments straight through to one
 * constructor or method and returns that result unchanged.
 */
package app.daemon;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.ActivityChooserView;
import androidx.appcompat.widget.ButtonBarLayout;
import androidx.appcompat.widget.SearchView;

/**
 * Outlined calls to newer platform and androidx APIs.
 */
public final class ApiCompat {
    /**
     * Builds a notification channel with the given id, display name and importance level; the
     * channel is only created here, not registered.
     */
    public static NotificationChannel createChannel(String id, CharSequence name,
                                                    int importance) {
        return new NotificationChannel(id, name, importance);
    }

    /**
     * The builder is bound to channelId, so notifications built from it post to that channel.
     */
    public static Notification.Builder createBuilder(Context context,
                                                      String channelId) {
        return new Notification.Builder(context, channelId);
    }

    /**
     * Wraps the intent as one work item for a job.
     */
    public static JobWorkItem createJobWorkItem(Intent intent) {
        return new JobWorkItem(intent);
    }

    /**
     * Hands styled-attribute data to the view so tools that inspect views can see where each
     * attribute value came from.
     */
    public static void saveAttributeData(
            ActivityChooserView view,
            Context context,
            int[] attrs,
            AttributeSet set,
            TypedArray typed,
            int defStyleAttr,
            int defStyleRes
    ) {
        view.saveAttributeDataForStyleable(context, attrs, set, typed, defStyleAttr, defStyleRes);
    }

    public static void saveAttributeData(
            ButtonBarLayout layout,
            Context context,
            int[] attrs,
            AttributeSet set,
            TypedArray typed,
            int defStyleAttr,
            int defStyleRes
    ) {
        layout.saveAttributeDataForStyleable(context, attrs, set, typed, defStyleAttr, defStyleRes);
    }

    /**
     * Asks the search field to filter its suggestions again for the text it currently holds.
     */
    public static void refreshAutoCompleteResults(SearchView.SearchAutoComplete autoComplete) {
        autoComplete.refreshAutoCompleteResults();
    }
}
