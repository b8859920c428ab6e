/*
 * Thin wrapper over java.util.Observable that renames its registration methods and turns a
 * broadcast into a single call.
 */
package com.melnedex.yuclient.base;

import java.util.Observable;
import java.util.Observer;

/**
 * @ClassName: BaseWatched
 * @Description: TODO(通知观察者的被观察者基类)
 */
public class BaseWatched extends Observable {
    public void addWatcher(Observer observer) {
        this.addObserver(observer);
    }

    /**
     * 删除某一观察者
     */
    public void removeWatcher(Observer observer) {
        this.deleteObserver(observer);
    }

    /**
     * 删除全部观察者
     */
    public void removeAll(Observer observer) {
        this.deleteObservers();
    }

    /**
     * 通知
     */
    public void notification(Object paramObject) {
        // notifyObservers does nothing unless the changed flag is set, so setChanged must come
        // first; the flag is cleared again once observers are notified.
        this.setChanged();
        this.notifyObservers(paramObject);
    }
}
