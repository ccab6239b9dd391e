/*
 * Keeps one shared position value through a lazily created static instance.
 */
package com.zalmenex.www.dealerportal.Model.TiresOrder;

public class TiresOrder {
    int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private static TiresOrder task;

    /**
     * Replaces the shared instance with a fresh one whose position is 0; references taken earlier
     * keep the old position.
     */
    public void newInstance(){
        task = new TiresOrder();
    }

    public static TiresOrder getInstance() {
        if (task == null) {
            synchronized (TiresOrder.class) {
                if (task == null) {
                    task = new TiresOrder();
                }
            }
        }

        return task;
    }



}
