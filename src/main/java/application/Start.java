package application;

// Entry of the runnable jar: the java launcher refuses an Application subclass as Main-Class there.
public class Start {
	public static void main(String[] args) {
		Main.main(args);
	}
}
