// 替身：原生库 libyuv（com.example.video.collection.LibyuvJni）。登记这个影子类让 Robolectric
// 改写该类：构造里的 System.loadLibrary 成为空操作，每个 native 方法返回 false。
package host;

import org.robolectric.annotation.Implements;

@Implements(className = "com.example.video.collection.LibyuvJni")
public class ShadowLibyuvJni {
}
