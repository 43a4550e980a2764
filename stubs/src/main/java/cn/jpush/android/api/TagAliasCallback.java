// Stand-in for the JPush alias/tag callback (a vendor push cloud).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
