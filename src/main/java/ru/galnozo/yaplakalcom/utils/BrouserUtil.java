/*
 * Opens a URL in the browser app that was installed earliest on the device. Browsers are found by
 * resolving a generic web link, and each package's first install time goes into a plain map. A
 * TreeMap whose comparator reads that same map then sorts the packages, so its first key is the
 * chosen one.
 */
package ru.galnozo.yaplakalcom.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.File;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BrouserUtil {
    public void startLink(Context context, String url) {
        // The comparator looks values up in this map, so it must be filled before sorted_map
        // receives any key.
        HashMap<String, Long> unsorted_map = new HashMap<String, Long>();
        ValueComparator bvc = new ValueComparator(unsorted_map);
        TreeMap<String, Long> sorted_map = new TreeMap<String, Long>(bvc);
        PackageManager pm = context.getPackageManager();
        Intent generic = new Intent();
        generic.setAction(Intent.ACTION_VIEW);
        generic.addCategory(Intent.CATEGORY_BROWSABLE);
        // Any http address would do here; it only serves to list the activities that can view web
        // links.
        generic.setData(Uri.parse("http://www.google.com"));
        List<ResolveInfo> handlers = pm.queryIntentActivities(generic, 0);

        if (!handlers.isEmpty()) {

            for (ResolveInfo app : handlers) {
                String packageName = app.activityInfo.applicationInfo.packageName;
                try {
                    // получаем ApplicationInfo соответствующий packageName
                    ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
                    // получаем путь к apk файлу приложения
                    String appFile = ai.sourceDir;
                    // получаем файл, у этим путем и вытаскиваем дату изменения
                   long installed = new File(appFile).lastModified();  // Epoch Time
                    PackageInfo info = pm.getPackageInfo(packageName, 0);
                    long install_time = info.firstInstallTime ; // Epoch Time
                    unsorted_map.put(packageName,  install_time);
                } catch (PackageManager.NameNotFoundException e) {
                    // Packages whose info can't be read get the largest value, so they sort after
                    // every real install time.
                    unsorted_map.put(packageName, Long.MAX_VALUE);
                    e.printStackTrace();
                }
            }
        }

        sorted_map.putAll(unsorted_map);
        if (!sorted_map.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // firstKey is the package with the smallest first install time; with no browser
            // handlers the map stays empty and nothing is launched.
            intent.setPackage(sorted_map.firstKey());
            context.startActivity(intent);
        }
    }

static class ValueComparator implements Comparator {
    private Map base;
    public ValueComparator(Map base) {
        this.base = base;
    }

    // Note: this comparator imposes orderings that are inconsistent with equals.
    @Override
    public int compare(Object a, Object b) {
        if ((Long) base.get(a) > (Long) base.get(b)) {
            return 1;
        } else if (((Long) base.get(a)).equals(base.get(b))) {
            return 0;
        } else {
            return -1;
        }
    }
}

}
