/*
 * Declares no members beyond those inherited from BaseComponent.
 */
package app.header;

import app.web.BaseComponent;

public interface SectionComponent extends BaseComponent {
}
