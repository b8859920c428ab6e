/*
 * Keeps an ordered list of observers and passes each activity result to them in the order they
 * were added.
 */
package com.melnedex.yuclient.logincallback;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class LoginEvent {
	
	private List<LoginCallBackObserver> obsList = new ArrayList<LoginCallBackObserver>();
	
	public void addObserver(LoginCallBackObserver obs){
		obsList.add(obs);
	}
	
	public void delObserver(LoginCallBackObserver obs){
		obsList.remove(obs);
	}
	
	public void delAll(){
		obsList.clear();
	}
	
	public void onActivityForResult(int requestCode,int responseCode,Intent data){
		// An observer added twice is called twice; adding or removing observers inside this loop
		// makes the iterator throw ConcurrentModificationException.
		for (LoginCallBackObserver observer : obsList) {
			observer.onActivityResult(requestCode, responseCode, data);
		}
	}
}
