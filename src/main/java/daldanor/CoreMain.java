/*
 * Entry point: an optional first argument is prefixed to the resource path before the game starts.
 */
package daldanor;

public class CoreMain {

	public static void main(String args[])
	{
		if(args.length > 0)
			Const.RES_PATH = args[0] + Const.RES_PATH;
		MetaCore mc = new MetaCore();
		mc.start();
	}

}
