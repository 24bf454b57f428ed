/*
 * Configures the app's shared settings when the base application calls OnSetAppDevType. It first
 * installs DevHelper as the device-type callback, then fills the Config singleton: vendor and app
 * type strings, flags that turn off the about page, theme, phone support and FAQ, and turn on
 * push. It limits languages to Chinese and English, with Chinese as the default.
 */
package com.galmevo.oem.bangpu;

import android.content.Context;

import com.ixnezo.devtype.ShareData;
import com.ixnezo.utils.Config;
import com.ixnezo.utils.LanguageManager;
import com.galmevo.airplug.CLibApplication;

import java.util.ArrayList;

public class AppApplication extends CLibApplication {
    @Override
    protected void OnSetAppDevType() {
        ShareData.setDevTypeCallback(new DevHelper());
        Config config = Config.getInstance(this);
        config.setOEMAppVendor("yuetu");
        config.setOEMAppAbout(false);
        config.setOEMAppTheme(false);
        config.setOEMAppType("yuetu");
        config.setSupportPhone(false);// 设置是否支持电话联系客服
        config.setSupportFAQ(false);
        config.setPushOnoff(true);

        ArrayList<LanguageManager.LanguageId> supportLangs = new ArrayList<LanguageManager.LanguageId>();
        supportLangs.add(LanguageManager.LanguageId.LANG_ZH);
        supportLangs.add(LanguageManager.LanguageId.LANG_EN);
        config.languageManager.setSupportLanguage(supportLangs);
        config.languageManager.setDefLanguage(LanguageManager.LanguageId.LANG_ZH);

        // The banner source gives no web URLs, so the two local drawables returned below are the
        // only banner images it supplies.
        config.bannerImgCustomInterface = new Config.ListBannerImgCustomInterface() {

            @Override
            public String[] getWebUrls(Context context) {
                return null;
            }

            @Override
            public int[] getImgResIds(Context context) {
                return new int[] { R.drawable.banner_1, R.drawable.banner_2 };
            }
        };

    }

}
