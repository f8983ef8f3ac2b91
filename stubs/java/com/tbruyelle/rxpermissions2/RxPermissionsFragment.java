// Stand-in for RxPermissions' headless fragment (com.github.tbruyelle:rxpermissions, not on Maven
// Central): asks the system for the permissions and turns the answer into a combined Permission.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissionsFragment extends Fragment {

    private static final int REQUEST_CODE = 42;
    private final Map<String, PublishSubject<Permission>> pending = new HashMap<>();

    Observable<Permission> request(String[] permissions) {
        String key = key(permissions);
        PublishSubject<Permission> subject = pending.get(key);
        if (subject == null) {
            subject = PublishSubject.create();
            pending.put(key, subject);
            requestPermissions(permissions, REQUEST_CODE);
        }
        return subject;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE) return;
        boolean granted = permissions.length > 0;
        boolean rationale = false;
        for (int i = 0; i < permissions.length; i++) {
            boolean ok = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            granted &= ok;
            if (!ok) rationale |= shouldShowRequestPermissionRationale(permissions[i]);
        }
        PublishSubject<Permission> subject = pending.remove(key(permissions));
        if (subject != null) {
            subject.onNext(new Permission(String.join(", ", permissions), granted, rationale));
            subject.onComplete();
        }
    }

    /** An ask and its answer are matched by the set of permissions, whatever order either lists them in. */
    private static String key(String[] permissions) {
        String[] sorted = permissions.clone();
        Arrays.sort(sorted);
        return String.join(", ", sorted);
    }
}
