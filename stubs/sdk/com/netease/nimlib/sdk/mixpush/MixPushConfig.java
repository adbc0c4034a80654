// Stand-in for the NetEase IM SDK's mixed-push settings (see NIMClient): the fields the app sets.
package com.netease.nimlib.sdk.mixpush;

public class MixPushConfig {
    public String vivoCertificateName;
    public String oppoAppId;
    public String oppoAppKey;
    public String oppoAppSercet;
    public String oppoCertificateName;
    public String hwAppId;
    public String hwCertificateName;
    public String xmAppId;
    public String xmAppKey;
    public String xmCertificateName;
    public String honorCertificateName;
}
