/*
 * Process-wide single holder for one LoginListener: code registers a listener with
 * setLoginListener, and resultLogin forwards login results to it.
 */
package com.elvono.goldwenjiang.wenjiang.view;

public class LoginListenerManager {

    private static final LoginListenerManager manager = new LoginListenerManager();

    private LoginListener loginListener ;

    public static LoginListenerManager getInstance() {
        return manager;
    }
    public LoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * Results that arrive while no listener is set are dropped, and setting a new listener
     * replaces the old one.
     */
    public void resultLogin(String openId,String name,String sex,String img){
        if (loginListener != null){
            loginListener.resultLogin(openId,name,sex,img);
        }
    }
}
