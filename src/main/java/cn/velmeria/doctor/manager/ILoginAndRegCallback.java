/*
 * Abstract callback for login and registration replies: subclasses handle success and
 * integer-coded failure, the string failure overload does nothing, and mDcpResultInfo starts null.
 */
package cn.velmeria.doctor.manager;

import android.os.Bundle;

import cn.velmeria.doctor.entity.DcpResultInfo;

public abstract class ILoginAndRegCallback {

        public DcpResultInfo mDcpResultInfo;

        public ILoginAndRegCallback() {
            mDcpResultInfo = null;
        }

        public abstract void onResponseSuccess(int opcode, Bundle bundle);

        public abstract void onResponseFailed(int opcode, int i, int ex);

        public void onResponseFailed(String ex) {
        }

}
