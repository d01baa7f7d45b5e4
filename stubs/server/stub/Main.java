// Part of the stand-in for the app's server (which cannot be had): runs it on its own until killed.
package stub;

public class Main {

	public static void main(String[] args) throws InterruptedException {
		StubServer.get();
		System.out.println("stub: serving " + StubServer.BASE);
		Thread.currentThread().join();
	}
}
