// 替身：原生视频引擎 libvideo_port_jni（com.velmeria.video.VideoPortJni）。登记这个影子类让
// Robolectric 改写该类：System.loadLibrary 成为空操作，每个 native 方法成为空操作并返回
// 0/false/null，类因而可以加载、代码可以走下去（没有画面）。
package host;

import org.robolectric.annotation.Implements;

@Implements(className = "com.velmeria.video.VideoPortJni")
public class ShadowVideoPortJni {
}
