/*
 * Declares an empty class with no fields or methods.
 */
package cz.quatano.ticketka.model.vo;

public class IconPathType
{
}
