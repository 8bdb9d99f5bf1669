/*
 * Keeps a stack of SubViewControllers in step with a ViewStack of their views. Pushing pauses the
 * current top, creates the new controller's view, pushes that view in one of three styles and
 * sends message 1 to the controller's handler. Popping removes the view and then pauses and
 * destroys the controller. Actions are routed by name, and refreshNextController refreshes the
 * upper levels after a change lower down.
 */
package com.dortefen.car.carfilter;

import android.os.Bundle;
import android.view.View;

import com.dortefen.commons.log.LOGGER;

import java.util.EmptyStackException;
import java.util.Stack;

public class ControllerStack {

	/**
	 * Most push and pop methods change both stacks together; popTillTop touches only mControllers,
	 * while clear empties both.
	 */
	ViewStack mViewStack;
	Stack<SubViewController> mControllers;

	public ControllerStack(ViewStack viewStack) {
		this.mViewStack = viewStack;
		this.mControllers = new Stack<>();
	}

	/**
	 * "back" pops the top. "select_to_previous" goes only to the controller just below the top,
	 * when there are at least two. "select", and any other action with a single controller, return
	 * false.
	 */
	public boolean getControllerAction(String action, Bundle args) {
		boolean defReturn = false;
		if ("back".contentEquals(action)) {
			defReturn = popController();
		} else {
			if ("select_to_previous".contentEquals(action)) {
				if (this.mControllers.size() >= 2) { // 让下一层的Controller执行方法
					SubViewController nextController = this.mControllers
							.get(mControllers.size() - 2);
					defReturn = nextController.onControllerAction(action, args);
				}
			} else if ("select".contentEquals(action)) {
				defReturn = false;

			} else if (this.mControllers.size() == 1) {
				defReturn = false;
			} else {
				// Walks from the top down and stops at the first controller that handles the
				// action; with three controllers it asks index 2, then 1, then 0.
				for (int i = this.mControllers.size() - 1; i >= 0; --i) {
					SubViewController subViewController = this.mControllers
							.get(i);
					defReturn = subViewController.onControllerAction(action,
							args);
					if (defReturn) {
						break;
					}
				}
			}
		}
		return defReturn;
	}

	// 获取最上层的SubViewController，栈为空时返回null
	public SubViewController peekController() {
		try {
			return this.mControllers.peek();
		} catch (EmptyStackException e) {
		}
		return null;
	}

	/**
	 * The view is removed first, then the controller is popped, paused and destroyed; returns
	 * false on an empty stack.
	 */
	public boolean popController() {

		if (this.mControllers.size() > 0) {
			this.mViewStack.popView();
			SubViewController subViewController = this.mControllers.pop();
			subViewController.onPause();
			subViewController.onDestory();
			return true;
		}
		return false;
	}

	public void popTillTop() {
		while (this.mControllers.size() > 0) {
			LOGGER.d("GXDTAG", "mControllers.size():" + mControllers.size());
			SubViewController subViewController = this.mControllers.pop();
			subViewController.onPause();
			subViewController.onDestory();
			LOGGER.d("GXDTAG", "subViewController.onDestory()");
		}
	}

	public void popTillControllerAndView() {

		// Stops at one entry, so the bottom controller and its view stay.
		while (mControllers.size() > 1) {
			mViewStack.popView();
			SubViewController subViewController = this.mControllers.pop();
			subViewController.onPause();
			subViewController.onDestory();
			LOGGER.d("GXDTAG", "!!subViewController.onDestory(),mControllers.size():" + mControllers.size());
		}
	}

	public int getStackSize() {
		return mControllers.size();
	}

	/**
	 * 判断controller是否在mControllers中且其上还有其他Controller
	 */
	public boolean hasNextController(SubViewController controller) {
		// Comparison is by identity; the top entry never counts because nothing sits above it.
		for (int i = 0; i < mControllers.size(); i++) {
			if (mControllers.get(i) == controller
					&& i != mControllers.size() - 1) {
				return true;
			}
		}
		return false;
	}

	public void refreshNextController(Bundle extraParamers,
			SubViewController currentCtrl) {

		SubViewController controller;
		int index = -1;
		for (int i = 0; i < mControllers.size(); i++) {
			if (currentCtrl == mControllers.get(i)) {
				index = i;
				break;
			}
		}

		LOGGER.d("TAG", "refreshNextController index:" + index
				+ ",mControllers.size():" + mControllers.size());

		// Index -1 (not found) and indexes of 2 or more do nothing.
		switch (index) {
		case 0:// 更新viewstack顶部即可

			// With three levels the top is dropped, so the second level becomes the top and is the
			// one refreshed.
			if (mControllers.size() == 3) {// 如果有三层的话，移除二级界面
				popController();
			}
			mViewStack.reFreshView();
			// If only the root is on the stack, peek returns the root itself, and it refreshes
			// itself.
			controller = mControllers.peek();
			controller.refresh(extraParamers);
			break;
		case 1:// 更新二级viewstack
			controller = mControllers.peek();
			controller.refresh(extraParamers);
			break;

		default:
			break;
		}

	}

	/**
	 * The controller is pushed before createView, and message 1 is sent only after the view is on
	 * the ViewStack.
	 */
	public void pushController(SubViewController controller, boolean Attchview,
			boolean Animation) {

		if (this.mControllers.size() > 0) {
			this.mControllers.peek().onPause();
		}
		this.mControllers.push(controller);
		View view = controller.createView();
		this.mViewStack.pushView(view, Attchview, Animation);
		controller.mHandler.sendEmptyMessage(1);
	}

	public void pushControllerWithCover(SubViewController controller
			, boolean attachview) {

		if (this.mControllers.size() > 0) {
			this.mControllers.peek().onPause();
		}
		this.mControllers.push(controller);

		View view = controller.createView();

		this.mViewStack.pushCoverView(view, attachview);
		controller.mHandler.sendEmptyMessage(1);
	}

	public void pushDrawerController(SubViewController controller) {

		if (this.mControllers.size() > 0) {
			this.mControllers.peek().onPause();
		}
		this.mControllers.push(controller);

		View view = controller.createView();

		this.mViewStack.pushDrawerView(view);
		controller.mHandler.sendEmptyMessage(1);
	}

	/**
	 * 清除栈内页面
	 */
	public void clear() {
		if (mControllers != null) {
			// Unlike the pop methods, this destroys controllers without calling onPause first.
			for (SubViewController controller : mControllers) {
				controller.onDestory();
			}

			mControllers.clear();
		}
		if (mViewStack != null) {
			mViewStack.clearView();
		}
	}

}
