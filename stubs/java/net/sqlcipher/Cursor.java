// Stand-in for SQLCipher for Android (net.zetetic:android-database-sqlcipher, whose native library cannot load
// under Robolectric): the cursor type its queries return. The password is taken and not applied (see SQLiteDatabase).
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
