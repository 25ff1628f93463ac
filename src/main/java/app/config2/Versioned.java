/*
 * Marks an object that carries an integer version that can be read and set.
 */
package app.config2;

public interface Versioned {
	void setVersion(int version);

	int getVersion();
}
