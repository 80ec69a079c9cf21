// 替身：原生库 libwebrtc_vp8_rtp_jni（com.example.video.collection.WebrtcVp8RtpJni）。登记这个
// 影子类让 Robolectric 改写该类：构造里的 System.loadLibrary 成为空操作，每个 native 方法成为
// 空操作并返回 0/false。
package host;

import org.robolectric.annotation.Implements;

@Implements(className = "com.example.video.collection.WebrtcVp8RtpJni")
public class ShadowWebrtcVp8RtpJni {
}
