// Stand-in for the ShareSDK Socialization service: only its class is passed to registerService.
package cn.sharesdk.socialization;

public class Socialization {
}
