/*
 * Declares how a tag receives named views, with error views kept separate.
 */
package brariza.framework.online.ui.tag;

import brariza.framework.online.channel.core.IView;

public interface IViewMapTag {
    
    public void addView(String key, IView view);
    public void addErrorView(String key, IView view);
}
