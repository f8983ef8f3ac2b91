// Stand-in for RxPermissions' headless fragment (com.github.tbruyelle:rxpermissions, not on Maven
// Central): asks the system for the permissions and turns the answer into a combined Permission.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissionsFragment extends Fragment {

    private static final int REQUEST_CODE = 42;
    private final Map<String, PublishSubject<Permission>> pending = new HashMap<>();

    Observable<Permission> request(String[] permissions) {
        String key = String.join(", ", permissions);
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
        PublishSubject<Permission> subject = pending.remove(String.join(", ", permissions));
        if (subject != null) {
            subject.onNext(new Permission(String.join(", ", permissions), granted, rationale));
            subject.onComplete();
        }
    }
}
