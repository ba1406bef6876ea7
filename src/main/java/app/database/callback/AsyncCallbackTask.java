package app.database.callback;

/** Callback of a database task; subclasses override onResponse (or onResult). */
public class AsyncCallbackTask extends Poster {

    public AsyncCallbackTask() {
    }

    @Override
    public void onResult(Object result) {
        // Forwards here so subclasses need override only onResponse.
        onResponse(result);
    }

    public void onResponse(Object response) {
    }
}
