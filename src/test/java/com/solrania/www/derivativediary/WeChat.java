/*
 * Fakes the installed WeChat app and its replies for tests. install registers a com.tencent.mm
 * package with Robolectric's package manager, and answer builds the intent WeChat sends back to
 * WXEntryActivity. Call install before anything that makes the SDK look for WeChat, as
 * ReceiversTest does.
 */
package com.solrania.www.derivativediary;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;

import com.solrania.www.derivativediary.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Plays WeChat's part in tests: installs a package com.tencent.mm signed as the SDK expects.
 */
final class WeChat {

    static void install() throws Exception {
        // The signature is read by reflection from the SDK's own private constant, so the
        // installed package always carries exactly what the SDK compares against.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature((String) signature.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * The intent with which WeChat hands an answer to the app's wxapi.WXEntryActivity.
     */
    static Intent answer(BaseResp resp) {
        Bundle extras = new Bundle();
        // resp.toBundle writes the response's fields into these extras, which become the intent's
        // base before the message fields are added.
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        intent.putExtras(extras);
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", Build.VERSION.SDK_INT);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        // The checksum extra is derived from the same content, SDK version and package as the
        // extras above, so changing any of them means changing its arguments too.
        intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.VERSION.SDK_INT, "com.tencent.mm"));
        return intent;
    }
}
