/*
 * Holds a required, non-null name; equality and hashing depend on the name alone, so same-named
 * instances match as map keys.
 */
package encoding;

import java.util.Objects;

public final class Encoding {
	public final String name;

	public Encoding(String name) {
		Objects.requireNonNull(name, "name is null");
		this.name = name;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;
		if (!(o instanceof Encoding)) return false;
		return this.name.equals(((Encoding) o).name);
	}

	@Override
	public int hashCode() {
		int result = 1;
		// The result is always 1000003 XOR the name's hash code.
		result *= 1000003;
		result ^= name.hashCode();
		return result;
	}

	@Override
	public String toString() {
		return "Encoding{name=\"" + name + "\"}";
	}
}
