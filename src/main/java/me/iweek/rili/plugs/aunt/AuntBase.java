/*
 * Abstract class that declares no fields, methods or constructors of its own.
 */
package me.iweek.rili.plugs.aunt;

public abstract class AuntBase
{
}
