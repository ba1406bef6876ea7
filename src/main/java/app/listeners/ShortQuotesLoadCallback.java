package app.listeners;

import com.galnonia.goodlifethoughts.activities.MainActivity;
import com.galnonia.goodlifethoughts.activities.TextQuotesListActivity;

import java.util.ArrayList;

import app.database.callback.AsyncCallbackTask;

public class ShortQuotesLoadCallback extends AsyncCallbackTask {

    private final TextQuotesListActivity activity;

    public ShortQuotesLoadCallback(TextQuotesListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        // Replaces the static todayQuoteList used across screens, then refreshes this list from
        // it.
        MainActivity.todayQuoteList = (ArrayList) response;
        activity.setupQuoteList();
    }

}
