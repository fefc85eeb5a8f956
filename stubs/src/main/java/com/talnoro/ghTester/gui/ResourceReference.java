// Stand-in for the host workbench: a reference to a resource (only used as a type here).
package com.talnoro.ghTester.gui;

public class ResourceReference {
}
