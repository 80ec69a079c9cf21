/*
 * Two-method contract for services: onCreate receives the application instance, and initUser sets
 * up user state.
 */
package cn.velmeria.doctor.service;

import cn.velmeria.doctor.app.AppApplication;

public interface BaseService
{
    public void onCreate(AppApplication applicationContext);
    public void initUser();;
}
