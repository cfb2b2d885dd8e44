/*
 * Tests the values flowing through the tile Try chains. Kind 0 checks for non-null, kind 1 checks
 * that a File exists, and kinds 2 and 3 both check that it does not. Kinds 1 to 3 cast their
 * argument to File.
 */
package app.maps2;

import java.io.File;
import java.util.function.Predicate;

public final class TilePredicate implements Predicate
{
	public static final TilePredicate NON_NULL = new TilePredicate(0);
	public static final TilePredicate EXISTS = new TilePredicate(1);
	public static final TilePredicate NOT_EXISTS = new TilePredicate(2);
	public static final TilePredicate FILE_MISSING = new TilePredicate(3);
	public final int kind;

	@Override
	public final boolean test(Object o)
	{
		switch (kind)
		{
			case 0:
				return o != null;
			case 1:
				return ((File) o).exists();
			case 2:
				return ! ((File) o).exists();
			default:
				return ! ((File) o).exists();
		}
	}

	public TilePredicate(int kind)
	{
		this.kind = kind;
	}
}
