package com.mivaro.service.ebuy.service.base.event;

import com.mivaro.event.EventBus;
import com.mivaro.service.ebuy.service.base.SuningEvent;

/**
 * Static facade over EventBus.getDefault(); every call looks up the default bus, so all callers
 * share the same bus.
 */
public class EventBusProvider {

	private static EventBus getEventBus() {
		return EventBus.getDefault();
	}

	/**
	 * 注册事件，已注册或为null时不做处理
	 * 
	 * @param object 订阅者
	 */
	public static void register(EventBusSubscriber object) {
		// Null and already-registered subscribers are ignored, so calling register more than once
		// is harmless.
		if(object == null || getEventBus().isRegistered(object)){
			return;
		}
		getEventBus().register(object);
	}

	/**
	 * 注销事件
	 *
	 */
	public static void unregister(Object object) {
			// The object is passed straight through, with no null or registration check.
			getEventBus().unregister(object);
	}

	/**
	 * 发出事件。
	 *
	 */
	public static void postEvent(SuningEvent event) {
		getEventBus().post(event);
	}
	
	/**
	 * 是否已注册
	 * @param object
	 * @return 已注册时返回true，否则返回false
	 */
	public static boolean isRegistered(EventBusSubscriber object) {
		return getEventBus().isRegistered(object);
	}
	
	/**
	 * Registers the given subscriber to receive sticky events.
	 * Does nothing if the subscriber is null or already registered.
	 *
	 * @param subscriber subscriber
	 */
	public static void registerSticky(Object subscriber){
		// A subscriber already registered through register is skipped too, so it is not
		// re-registered as sticky and won't get cached sticky events this way.
		if(subscriber == null || getEventBus().isRegistered(subscriber)){
			return;
		}
		getEventBus().registerSticky(subscriber);
	}
	
	/**
	 * Registers the given subscriber to receive sticky events with a given
	 * priority. Does nothing if the subscriber is null or already registered.
	 *
	 * @param subscriber subscriber
	 * @param priority the priority.
	 */
	public static void registerSticky(Object subscriber, int priority){
		// Same guard as the one-argument form; the priority is ignored when the subscriber is
		// already registered.
		if(subscriber == null || getEventBus().isRegistered(subscriber)){
			return;
		}
		getEventBus().registerSticky(subscriber, priority);
	}
	
	/**
	 * Removes a sticky event of the given type.
	 * 
	 * @return the sticky event if one existed or null
	 */
	public static <T> T removeStickyEvent(Class<T> eventType) {
		return getEventBus().removeStickyEvent(eventType);
	}
	
	/**
	 * Removes the sticky events.
	 * 
	 * @return whether the specified event was removed or not.
	 */
	public static boolean removeStickyEvent(Object event) {
		return getEventBus().removeStickyEvent(event);
	}
	
	/**remove all sticky events*/
	public static void removeAllStickyEvents(){
		getEventBus().removeAllStickyEvents();
	}
	
	/**Posts the given event to the event bus and holds on to the event in the sticky cache.*/
	public static void postSticky(Object event){
		getEventBus().postSticky(event);
	}

	/**Gets the sticky event for a given type.*/
	public static <T> T getStickyEvent(Class<T> eventType) {
		return getEventBus().getStickyEvent(eventType);
	}
}
