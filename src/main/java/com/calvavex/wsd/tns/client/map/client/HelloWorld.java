/*
 * Shows one modal greeting dialog, then returns.
 */
package com.calvavex.wsd.tns.client.map.client;

import javax.swing.JOptionPane;

public class HelloWorld {
  public static void main(String[] args) {
    JOptionPane.showMessageDialog(null, "Hello world!");
  }
}
