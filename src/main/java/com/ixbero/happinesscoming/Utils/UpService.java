package com.ixbero.happinesscoming.Utils;

import android.content.pm.PackageManager;

import com.allenliu.versionchecklib.AVersionService;
import com.google.gson.Gson;
import com.ixbero.happinesscoming.bean.UpdataBean;

/**
 * Version check service: reads the front_version reply and, when the server's version code is
 * newer than the installed one, opens the download dialog.
 */
public class UpService extends AVersionService {

    @Override
    public void onResponses(AVersionService service, String response) {
        UpdataBean updata = new Gson().fromJson(response, UpdataBean.class);
        try {
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            if (updata.result && Integer.valueOf(updata.data.code) > versionCode) {
                service.showVersionDialog(updata.data.url, "发现新版本", updata.data.name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
