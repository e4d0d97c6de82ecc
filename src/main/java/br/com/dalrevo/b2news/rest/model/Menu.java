package br.com.dalrevo.b2news.rest.model;

/**
 * A top-level pages menu of the drawer: name, icon and child pages, as any navigation item.
 */
public class Menu extends NavigationItem {
}
