// Stand-in for the host workbench: a source the project is synchronised with.
package com.talnoro.ghTester.synchronisation.model;

import org.eclipse.core.runtime.IProgressMonitor;

public interface SyncSource {
	void synchronise(SyncResults results, SyncSourceParserContext parserContext, IProgressMonitor monitor) throws Exception;
}
