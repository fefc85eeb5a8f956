// Stand-in for the host workbench: listens for GUI pane events.
package com.talnoro.a3.a3core;

public interface A3GUIPaneListener {
	void onA3GUIPanelEvent(A3GUIPaneEvent e);
}
