package fendelor.apps.common.popups;

/**
 * A popup about an area of the map (an object on it).
 */
public class AreaPopup {
}
