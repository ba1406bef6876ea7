package app.listeners;

import com.galnonia.goodlifethoughts.activities.MainActivity;
import com.galnonia.goodlifethoughts.activities.TextQuotesListActivity;

import java.util.ArrayList;

import app.database.callback.AsyncCallbackTask;

public class GoodLifeLoadCallback extends AsyncCallbackTask {

    private final TextQuotesListActivity activity;

    public GoodLifeLoadCallback(TextQuotesListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        // Unchecked cast: a response that is not a list throws ClassCastException, and a null
        // response leaves the shared list null.
        MainActivity.todayQuoteList = (ArrayList) response;
        activity.setupQuoteList();
    }

}
