/*
 * Listener whose two completion hooks, with or without a result, do nothing.
 */
package cn.velmeria.doctor.manager;

public class AsyncListener<T> {

	public void onFinish(T object) {
		
	}
	
	public void onFinish() {
		
	}
	
}
