// Stand-in for the host workbench: an event of a GUI pane.
package com.talnoro.a3.a3core;

public class A3GUIPaneEvent {
}
