package dortanix.tools.arwiki;

import java.io.IOException;

import org.junit.BeforeClass;

import wikipedia.WikipediaStub;

//the tests that extend it share one Wikipedia stand-in for the whole run, which arwiki.url points at
public abstract class WikiStandIn {
	private static WikipediaStub stub;

	@BeforeClass
	public static synchronized void startStandIn() throws IOException {
		if(stub==null) {
			// Port 0 lets the system pick a free port, and getUrl reports the chosen one.
			stub=new WikipediaStub(0);
			System.setProperty("arwiki.url", stub.getUrl());
		}
	}
}
