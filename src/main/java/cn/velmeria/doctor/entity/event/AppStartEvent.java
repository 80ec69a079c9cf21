/*
 * Empty event type with no fields, so an instance carries no data.
 */
package cn.velmeria.doctor.entity.event;

public class AppStartEvent {

  public AppStartEvent() {
  }

}
