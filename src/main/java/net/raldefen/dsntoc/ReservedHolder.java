/*
 * Declares an empty package-private class with no members.
 */
package net.raldefen.dsntoc;

class ReservedHolder {}
