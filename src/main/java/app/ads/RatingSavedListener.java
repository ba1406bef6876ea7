package app.ads;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;

/** The rating feedback was stored; the dialogs close on their own timer. */
public class RatingSavedListener implements OnSuccessListener<DocumentReference> {
    @Override
    public void onSuccess(DocumentReference documentReference) {
    }
}
