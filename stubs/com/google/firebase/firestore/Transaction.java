// Stand-in for Cloud Firestore's transaction (Firestore is served by no registry): its writes are
// kept until the function returns and then made under the store's lock, as its reads were.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

public class Transaction {
    final List<Runnable> writes = new ArrayList<>();

    public interface Function<T> {
        T apply(Transaction transaction) throws FirebaseFirestoreException;
    }

    public DocumentSnapshot get(DocumentReference document) {
        return document.get().getResult();
    }

    public Transaction update(DocumentReference document, String field, Object value) {
        writes.add(() -> document.update(field, value));
        return this;
    }
}
